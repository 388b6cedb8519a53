package app.core

/**
 * Where file work runs: downloads and writes on the io scheduler, results on the main thread.
 */
class FileRepository : IoThreadExecutor()
