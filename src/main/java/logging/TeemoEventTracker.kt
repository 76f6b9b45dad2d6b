package logging

/**
 * Marks that the Teemo statistics SDK is present, so subscription events are reported to it.
 */
class TeemoEventTracker
