/*
 * Carries a data-only push's integer type and raw payload string; type 1 counts as an ad.
 */
package com.wellevel.firebase;

import java.io.Serializable;

public class PushData implements Serializable {
    public int msg_type;
    public String data;

    public boolean isADType() {
        return msg_type == 1;
    }
}
