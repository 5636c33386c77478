package com.ll.melbelix.modulation.model.bean.activity;

/**
 * Base of the operation activities that come with the book store templates (the "data" part of
 * /Book/home); each subclass is one kind of activity.
 */
public abstract class AbstractActivity {
}
