package com.app.commom_ky.thread;

/**
 * The executor the account's file stores (CrashLogger) run on.
 */
public class AccountExecutor extends TaskExecutor {
}
