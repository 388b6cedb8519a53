package app.core;

/**
 * Same schedulers as ThreadSchedulers, under another name.
 */
public class SchedulerType extends ThreadSchedulers {
}
