package com.ll.melbelix.model.bean;

/**
 * Body of the video reward calls (Task/addVedioCoin, Task/addVedioFreeAdvDuration): callers only
 * wait for success, so no field is read.
 */
public class PlaceholderBean {
}
