package com.EldaLio.common;

/**
 * Implemented by the game; told once the SDK has exited.
 */
public interface ExitListener {
    void ExitSuccess(String msg);
}
