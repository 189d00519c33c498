/*
 * Holds a list of Notification objects together with a stat string and an Err value.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.List;

public class PushList {
    
	 /**
	  * Only this field has a setter; stat and err can be read here but not assigned through this
	  * class.
	  */
	 private List<Notification> notifications;
     private String stat;
     private Err err;

     
    public List<Notification> getNotifications() {
        return notifications;
    }

    public String getStat() {
        return stat;
    }

    public Err getErr() {
        return err;
    }

    @Override
    public String toString() {
        return "PushList [notifications=" + notifications + ", stat=" + stat + ", err=" + err + "]";
    } 

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }
}
