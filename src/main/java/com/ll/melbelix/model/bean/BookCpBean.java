package com.ll.melbelix.model.bean;

/**
 * The copyright and operation cp ids of one book; "default" stands for none.
 */
public class BookCpBean {
    private final String copyrightCpId;
    private final String operationCpId;

    public BookCpBean(String copyrightCpId, String operationCpId) {
        this.copyrightCpId = copyrightCpId;
        this.operationCpId = operationCpId;
    }

    public String getCopyrightCpId() {
        return copyrightCpId;
    }

    public String getOperationCpId() {
        return operationCpId;
    }
}
