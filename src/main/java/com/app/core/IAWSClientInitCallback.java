/*
 * Reports the outcome of a client initialisation: success, or failure with its exception.
 */
package com.app.core;

public interface IAWSClientInitCallback
{
    void onInitSuccess();
    void onInitFailed(final Exception e);
}
