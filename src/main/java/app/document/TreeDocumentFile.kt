/*
 * Represents one document in a storage-access tree, holding its name, MIME type, modification time
 * and size as values captured at creation, while permission checks and the uri go to the wrapped
 * DocumentFileWrapper. Instances are built by Factory from a DocumentsContract cursor row or,
 * without a row, from the wrapper itself. listFiles queries the provider for the children of this
 * tree document and builds one node per row through Factory. If the query yields no cursor or
 * fails midway, it returns the wrapper's own listing instead, whose nodes are plain wrappers
 * without captured values.
 */
package app.document

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import external.ExternalAppUtils
import androidx.documentfile.provider.DocumentFile
class TreeDocumentFile(
    val context: Context,
    val delegate: DocumentFileWrapper,
    val fileName: String?,
    val mimeType: String?,
    val lastModified: Long?,
    val size: Long?
) : DocumentNode {

    override fun canRead(): Boolean {
        return delegate.canRead()
    }

    override fun isFile(): Boolean {
        // A null or empty MIME type makes the node neither a file nor a directory.
        return !mimeType.isNullOrEmpty() && !isDirectory()
    }

    override fun lastModified(): Long {
        // A missing timestamp is reported as 0.
        return lastModified ?: 0L
    }

    override fun getUri(): Uri {
        return delegate.getUri()
    }

    override fun canWrite(): Boolean {
        return delegate.canWrite()
    }

    override fun getName(): String? {
        return fileName
    }

    override fun listFiles(): Array<DocumentNode> {
        val resolver = context.contentResolver
        // The children uri is built from this node's tree uri and its own document id.
        val childrenUris =
            DocumentsContract.buildChildDocumentsUriUsingTree(getUri(), DocumentsContract.getDocumentId(getUri()))
        val results: MutableList<DocumentNode> = ArrayList<DocumentNode>()

        val cursor = try {
            resolver.query(
                childrenUris,
                arrayOf(
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_MIME_TYPE,
                    DocumentsContract.Document.COLUMN_FLAGS,
                    DocumentsContract.Document.COLUMN_SIZE,
                    DocumentsContract.Document.COLUMN_LAST_MODIFIED
                ),
                null,
                null,
                null
            )
        } catch (ignore: Exception) {
            null
        }
        if (cursor != null) {
            try {
                // An exception in this loop skips to the finally block, which closes the cursor,
                // and then to the fallback listing; the closing also runs after the return below.
                while (cursor.moveToNext()) {
                    val column1 = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
                    val documentId = if (column1 < 0) null else cursor.getString(column1)
                    // Rows without a document id are skipped.
                    if (documentId == null) continue
                    val documentUri = DocumentsContract.buildDocumentUriUsingTree(getUri(), documentId)

                    // Prefer the document id when the uri is a document uri.
                    var id = DocumentsContract.getTreeDocumentId(documentUri)
                    if (DocumentsContract.isDocumentUri(context, documentUri)) {
                        id = DocumentsContract.getDocumentId(documentUri)
                    }

                    val treeUri = DocumentsContract.buildDocumentUriUsingTree(documentUri, id)
                    val treeDocumentFile = DocumentFile.fromTreeUri(context, treeUri)!!
                    val documentNode = DocumentFileWrapper(treeDocumentFile)
                    // Factory reads the row the cursor currently points at, so this must happen
                    // before the next moveToNext.
                    val fileNode = Factory.create(context, documentNode, cursor)
                    results.add(fileNode)
                }
                return results.toTypedArray()
            } catch (ignore: Exception) {
            } finally {
                ExternalAppUtils.closeQuietly(cursor)
            }
        }
        // Fall back to the wrapped document's own listing.
        results.clear()
        // Nodes built before a failure were cleared above, so the result holds only the wrapper's
        // children.
        results.addAll(delegate.listFiles())
        return results.toTypedArray()
    }

    override fun isDirectory(): Boolean {
        return mimeType == DocumentsContract.Document.MIME_TYPE_DIR
    }

    override fun length(): Long {
        return size ?: 0L
    }

    object Factory {

        /**
         * Each value prefers the cursor's column and falls back to the wrapper when there is no
         * cursor or the column is absent; a null display name or MIME type string also falls back.
         */
        fun create(context: Context, document: DocumentFileWrapper, cursor: Cursor?): TreeDocumentFile {
            val fileName: String? = if (cursor != null) {
                val column = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                val columnValue = if (column < 0) null else cursor.getString(column)
                columnValue ?: document.getName()
            } else {
                document.getName()
            }

            val fileMimeType: String? = if (cursor != null) {
                val column = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE)
                val columnValue = if (column < 0) null else cursor.getString(column)
                columnValue ?: document.mimeType
            } else {
                document.mimeType
            }

            if (cursor != null) {
                val column = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_FLAGS)
                val fileFlags: Long? = if (column < 0) null else cursor.getLong(column)
            }

            // getLong yields a primitive number rather than null, so the wrapper's value is used
            // here only when there is no cursor or the column is missing.
            val lastModified: Long = if (cursor != null) {
                val column = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED)
                val columnValue = if (column < 0) null else cursor.getLong(column)
                columnValue ?: document.lastModified()
            } else {
                document.lastModified()
            }

            val size: Long = if (cursor != null) {
                val column = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE)
                val columnValue = if (column < 0) null else cursor.getLong(column)
                columnValue ?: document.length()
            } else {
                document.length()
            }
            return TreeDocumentFile(context, document, fileName, fileMimeType, lastModified, size)
        }
    }
}
