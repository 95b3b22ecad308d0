/*
 * String constants naming lists, each value ending in a suffix such as _l1 or _l0. As static final
 * compile-time constants they are inlined into calling classes, so changing a value means
 * recompiling those callers.
 */
package com.app.core.bb;

public class ListConfig {
  public final static String rtop3 = "rtop3_l1";
  public final static String lastestList = "dj_lastestv1_l1";
  public final static String newBooksList = "dj_newstbookv1_l1";
  public final static String tab2GirlNewestList = "dj_t2girlnewestv1_l1";
  public final static String tab1BoyList = "t1boylistv1_l1";
  public final static String tab1GirlList = "t1girllistv1_l1";
  public final static String tab2GirlHotList = "t2girlhotlv1_l1";
  public final static String tab1BLList = "t1bllistv1_l1";
  public final static String dhdzkv2 = "dhdzkv2_l1";
  public final static String feedboy = "feedboy_l0";
  public final static String feedgirl = "feedgirl_l0";
  public final static String feedcommon = "feedcommon_l0";
}
