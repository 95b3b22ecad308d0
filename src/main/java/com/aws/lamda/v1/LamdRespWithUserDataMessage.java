/*
 * Adds a ServerUserData snapshot to the base response; setUserdata returns this for chaining.
 */
package com.aws.lamda.v1;

import java.io.Serializable;

public class LamdRespWithUserDataMessage extends LamdaRespMessage implements Serializable {

    public ServerUserData getUserdata() {
        return userdata;
    }

    public LamdRespWithUserDataMessage setUserdata(ServerUserData userdata) {
        this.userdata = userdata;
        return this;
    }

    public ServerUserData userdata;

}
