package com.wellevel.reader.core.view;

/**
 * Package-private, so only classes in com.wellevel.reader.core.view can refer to it.
 */
class ReaderWebView {
}
