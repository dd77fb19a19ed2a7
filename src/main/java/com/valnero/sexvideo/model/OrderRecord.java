/*
 * Plain holder for one ORDER_TABLE row, filled column by column in DbHelper.getUnsyncedOrders.
 * Only id has a getter, and id is the key that updateOrderSync matches on. sync is 0 for rows the
 * query there treats as unsent.
 */
package com.valnero.sexvideo.model;

/**
 * A row of ORDER_TABLE.
 */
public class OrderRecord {
    private String id;
    private String content;
    private String orderId;
    private int status;
    private int sync;
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
