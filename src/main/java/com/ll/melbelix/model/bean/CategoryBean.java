package com.ll.melbelix.model.bean;

/**
 * Data of GET WelfareTask/personalWelfare (MelbeLixRepository.getPersonalWelfare). No caller reads
 * any of its fields yet.
 */
public class CategoryBean {
}
