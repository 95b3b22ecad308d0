/*
 * Serializable holder for a notification push, filled by the messaging service and posted on
 * EventBus.
 */
package com.wellevel.firebase;

import java.io.Serializable;

public class PushNoti implements Serializable{
    public String title;
    public String body;
    public String cover;
    public String uriData;
    public String okTitle;
}
