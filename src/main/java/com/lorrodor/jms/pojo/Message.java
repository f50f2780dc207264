package com.lorrodor.jms.pojo;

/**
 * An unset type stays 0.
 */
public class Message<T> {
   private int type;
   private T data;

   public int getType() {
      return type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public T getData() {
      return data;
   }

   public void setData(T data) {
      this.data = data;
   }
}
