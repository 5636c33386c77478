package com.ll.melbelix.model.bean;

/**
 * Data of GET /Stat/getCpId (MelbeLixRepository.getCpId). No caller reads any of its fields yet.
 */
public class CpIdBean {
}
