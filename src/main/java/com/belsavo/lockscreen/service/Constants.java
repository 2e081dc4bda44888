package com.belsavo.lockscreen.service;

/**
 * Keys and values of the lock screen's broadcasts.
 */
public class Constants {
    /**
     * The extras key of a LOCK_ACTION task and of a MUSIC_CONTROLLER command.
     */
    public static final String TASK = "TASK";
    /**
     * A lock request carries no task, so locking is task 0.
     */
    public static final int TASK_LOCK = 0;
    /**
     * TASK_LOCK already uses 0, so each task needs a value of its own.
     */
    public static final int TASK_FLASH = 1;

    public static final String MUSIC_CONTROLLER = "com.belsavo.lockscreen.service.MUSIC_CONTROLLER";
    /**
     * Commands sent under TASK. RemoteControllerService treats a missing or unknown command as
     * PLAY.
     */
    public static final int PREVIOUS = 1;
    public static final int PLAY = 2;
    public static final int NEXT = 3;
}
