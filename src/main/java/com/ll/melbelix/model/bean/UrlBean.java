package com.ll.melbelix.model.bean;

/**
 * Data of GET /Hongbao/getActiveUrl (MelbeLixRepository.getShareConfig). No caller reads any of
 * its fields yet.
 */
public class UrlBean {
}
