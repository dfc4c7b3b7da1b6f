/*
 * Adapts a DocumentFile to the DocumentNode interface by forwarding every query to the wrapped
 * document, with the MIME type exposed as an extra property.
 */
package app.document

import android.net.Uri
import androidx.documentfile.provider.DocumentFile

class DocumentFileWrapper(
    val document: DocumentFile
) : DocumentNode {

    override fun canRead(): Boolean {
        return document.canRead()
    }

    override fun isFile(): Boolean {
        return document.isFile
    }

    override fun lastModified(): Long {
        return document.lastModified()
    }

    override fun getUri(): Uri {
        return document.uri
    }

    override fun canWrite(): Boolean {
        return document.canWrite()
    }

    val mimeType: String?
        get() = document.type

    override fun getName(): String? {
        return document.name
    }

    override fun listFiles(): Array<DocumentNode> {
        // Each child is wrapped in turn, so the returned array has the same length and order as
        // the document's own listing.
        val files = document.listFiles()
        val nodes = ArrayList<DocumentNode>(files.size)

        for (file in files) {
            nodes.add(DocumentFileWrapper(file))
        }

        return nodes.toTypedArray()
    }

    override fun isDirectory(): Boolean {
        return document.isDirectory
    }

    override fun length(): Long {
        return document.length()
    }
}
