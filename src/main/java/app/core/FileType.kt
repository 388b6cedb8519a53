package app.core

/**
 * Kind of a downloaded document: its MIME type and file extension.
 */
enum class FileType(val mimeType: String, val extension: String) {
    PDF("application/pdf", "pdf")
}
