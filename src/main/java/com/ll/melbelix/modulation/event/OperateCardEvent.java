package com.ll.melbelix.modulation.event;

/**
 * RxBus event: an operation on a card of the card list. Operation 0 refreshes the card, 2 removes
 * it; the card is found by position, or by template id when the position is -1.
 */
public class OperateCardEvent {
    private final int operation;
    private final int position;
    private final String templateId;

    private OperateCardEvent(Builder builder) {
        this.operation = builder.operation;
        this.position = builder.position;
        this.templateId = builder.templateId;
    }

    public int getOperation() {
        return operation;
    }

    public int getPosition() {
        return position;
    }

    public String getTemplateId() {
        return templateId;
    }

    public static class Builder {
        private int operation;
        private int position = -1;
        private String templateId;

        public Builder setOperation(int operation) {
            this.operation = operation;
            return this;
        }

        public Builder setTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public OperateCardEvent build() {
            return new OperateCardEvent(this);
        }
    }
}
