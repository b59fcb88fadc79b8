/*
 * Event naming a conversation by its from/to numbers plus the record id to mark as read; the
 * no-arg constructor leaves all three null.
 */
package com.alrira.antphone.entity.event;

/**
 * 通知列表设置已读
 *
 */
public class SetReadEvent {
  public String fromNum;
  public String toNum;
  public Long id;


  public SetReadEvent(String fromNum,String toNum,Long id){
    this.fromNum=fromNum;
    this.toNum=toNum;
    this.id=id;
  }

  public SetReadEvent() {

  }
}
