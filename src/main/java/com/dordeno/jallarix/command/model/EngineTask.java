package com.dordeno.jallarix.command.model;

/**
 * One unit of work for the engine thread.
 */
public abstract class EngineTask implements Runnable {
}
