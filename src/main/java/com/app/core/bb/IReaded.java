/*
 * Extends IBaseReadings with a read time returned as a long.
 */
package com.app.core.bb;

import com.wellevel.reader.node.IBaseReadings;

public interface IReaded extends IBaseReadings {
  long getReadTime();
}
