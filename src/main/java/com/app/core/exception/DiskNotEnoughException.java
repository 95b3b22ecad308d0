package com.app.core.exception;

/**
 * Checked exception with no fields, constructor or message of its own.
 */
public class DiskNotEnoughException extends Exception {
}
