/*
 * Refresh event for a conversation named by a from/to number pair. isRefreshDetail stays true
 * unless the three-argument constructor passes false, and the no-arg constructor leaves both
 * numbers null.
 */
package com.alrira.antphone.entity.event;

/**
 * 消息刷新
 */
public class MessageRefreshEvent {
  public MessageRefreshEvent(){

  }
  public MessageRefreshEvent(String fromNum,String toNum){
    this.fromNum=fromNum;
    this.toNum=toNum;
  }
  public MessageRefreshEvent(String fromNum,String toNum,boolean isRefreshDetail){
    this.fromNum=fromNum;
    this.toNum=toNum;
    this.isRefreshDetail=isRefreshDetail;
  }
  public String fromNum;
  public String toNum;
  // 是否需要刷新会话窗口,默认true
  public boolean isRefreshDetail=true;
}
