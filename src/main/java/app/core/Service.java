package app.core;

/** A part of the marketing tracker that holds ad state (ServiceHub). */
public interface Service {
}
