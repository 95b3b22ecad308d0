/*
 * Serializable summary of a reading: name, cover, numeric date and brief.
 */
package com.wellevel.reader.node;

import java.io.Serializable;

public interface IBaseReadings extends Serializable {
    String getName();
    String getCover();
    long getDate();
    String getBrief();
}
