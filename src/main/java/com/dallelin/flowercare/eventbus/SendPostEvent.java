/*
 * Wraps one Type value, Create or Delete, passed to the only constructor and exposed by a getter
 * and setter.
 */
package com.dallelin.flowercare.eventbus;

public class SendPostEvent {
    public SendPostEvent(Type type){
        this.type = type;
    }

    public enum  Type{

        Create , // 创建帖子
        Delete  // 删除帖子

    }

    public Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
