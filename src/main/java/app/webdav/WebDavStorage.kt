/*
 * Exposes a WebDAV server as a FileSystemClient by turning each file operation into an HTTP
 * request on one shared OkHttp client. The constructor sets up Digest and Basic authentication on
 * that client once, and every later call goes through it. Paths are first turned into absolute
 * URLs by buildUrl, which escapes names and applies the configured port. Errors come from
 * ResponseChecker or from WebDavException, which listFiles turns into PathNotExistsException on a
 * 404. Uploads run on a background thread that reads from a pipe, while the caller writes into the
 * other end.
 */
package app.webdav

import com.burgstaller.okhttp.digest.Credentials
import com.burgstaller.okhttp.AuthenticationCacheInterceptor
import com.burgstaller.okhttp.CachingAuthenticatorDecorator
import com.burgstaller.okhttp.DispatchingAuthenticator
import com.burgstaller.okhttp.basic.BasicAuthenticator
import com.burgstaller.okhttp.digest.CachingAuthenticator
import okhttp3.internal.connection.RealCall
import webdav.WebDavClient
import dav.WebDavException
import com.burgstaller.okhttp.digest.DigestAuthenticator
import app.base.PathNotExistsException
import handler.ResponseChecker
import okhttp3.Authenticator
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.EMPTY_REQUEST
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.PipedInputStream
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import model.DavResource
import net.zalneren.FileSystemClient
import net.zalneren.RemoteFile
import upload.UploadPipe
import app.filemanager.util.FilePathUtils

class WebDavStorage(val port: Int,host:String,val username:String,password:String):FileSystemClient {

    val host = FilePathUtils.stripTrailingSlash(host)
    var client:WebDavClient

    /**
     * The dispatcher picks Digest or Basic by the scheme the server names in its challenge, using
     * the lowercase keys. The caching decorator stores each authenticator that succeeds in
     * authCache, and the interceptor reads that same map to sign later requests up front. Both
     * must hold the same map instance, or requests would keep being challenged.
     */
    init {
        val webDavClient = WebDavClient()
        val okClient = webDavClient.client.newBuilder()
        val authCache = ConcurrentHashMap<String, CachingAuthenticator>()
        val cred = Credentials(username, password)
        val basicAuthenticator: BasicAuthenticator = BasicAuthenticator(cred)
        val digestAuthenticator: DigestAuthenticator = DigestAuthenticator(cred)
        val mappedAuthenticators: MutableMap<String, Authenticator> = LinkedHashMap<String, Authenticator>()
        mappedAuthenticators["digest".lowercase(Locale.getDefault())] = digestAuthenticator
        mappedAuthenticators["basic".lowercase(Locale.getDefault())] = basicAuthenticator
        val multiAuthenticator = mappedAuthenticators.entries.fold(DispatchingAuthenticator.Builder()) { builder, entry -> builder.with(entry.key, entry.value) }.build()
        val cachingAuthenticator  =  CachingAuthenticatorDecorator(
            multiAuthenticator,
            authCache,
        )
        okClient.authenticator(cachingAuthenticator)
        val authCacheInterceptor =  AuthenticationCacheInterceptor(
            authCache,

            )
        okClient.addInterceptor(authCacheInterceptor)
        webDavClient.client = okClient.build()
        client = webDavClient.apply {
            this.client = okClient.build()
        }
    }
    /**
     * A PROPFIND with Depth 0 checks whether the target exists: a 404 means it is free, and any
     * other code goes through ResponseChecker. An existing target yields false and is left
     * untouched. Otherwise a directory is made with MKCOL and a file with an empty PUT.
     */
    override fun createFile(path: String, name: String, isDirectory: Boolean): Boolean {
        val targetPath = FilePathUtils.joinPath(path, name)
        val targetUrl = buildUrl(host, targetPath, true)
        val checkRequest = Request.Builder()
            .url(targetUrl)
            .addHeader("Depth", "0")
            .method("PROPFIND", null)
            .build()

        val resp = RealCall(client.client, checkRequest, false).execute()
        val exists = if (!resp.isSuccessful && resp.code == 404) {
            // nincs ilyen útvonal
            false
        } else {
            // minden más kód => hiba esetén kivételt dob
            ResponseChecker.checkResponse(resp)
            true
        }

        if (exists) return false          // már létezik, nem írjuk felül

        /* ---------- 2. folder vagy üres fájl létrehozása ---------- */
        return if (isDirectory) {
            val mkcol = Request.Builder()
                .url(targetUrl)
                .method("MKCOL", null)
                .build()
            ResponseChecker.checkResponse(RealCall(client.client, mkcol, false).execute())
            true
        } else {
            // A zero-length body, so the new file exists but holds no bytes.
            client.putResource(targetUrl, byteArrayOf().toRequestBody(null, 0, 0))
            true
        }

    }


    override fun listFiles(path: String): Array<RemoteFile> {

        val listUrl = buildUrl(host, path, true)
        val list = mutableListOf<RemoteFile>()

        try {
            client.listResources(1, listUrl).forEach { res ->
                val baseWithScheme = host.substring(0, host.length - URI.create(host).path.length)            // pl. https://dav.example.net
                val resHrefUrl =  buildUrl(baseWithScheme,res.href.path, true)
                if(FilePathUtils.isSamePath(resHrefUrl, listUrl)) return@forEach
                // The unescaped URL has the unescaped host prefix removed, which leaves the path
                // relative to host for WebDavFile.
                val relativePath = buildUrl(baseWithScheme, res.href.path, false).replace(buildUrl(host,"",false),"", false)
                list += WebDavFile(host, relativePath,username, res)
            }
        } catch (e: WebDavException) {
            // A 404 is mapped to the interface's own missing-path exception, and every other code
            // is rethrown unchanged.
            if (e.code == 404) {
                throw PathNotExistsException()
            }
            throw e
        }
        return list.toTypedArray()
    }

    override fun moveFile(from: String, to: String): Boolean {
        val fromUrl = buildUrl(host, from, true)
        val toUrl = buildUrl(host, to, true)

        // Under WebDAV, Overwrite F makes the server refuse the move if the destination exists, so
        // an existing file is never replaced. The Destination header needs an ASCII-only URI.
        val moveRequest = Request.Builder()
            .url(fromUrl)
            .method("MOVE", null)
            .headers(
                Headers.Builder()
                    .add("DESTINATION", URI.create(toUrl).toASCIIString())
                    .add("OVERWRITE", "F")                     // ne írjuk felül
                    .build()
            )
            .build()

        val response = RealCall(client.client, moveRequest, false).execute()
        ResponseChecker.checkResponse(response)         // hiba esetén kivétel
        return true
    }

    override fun openInputStream(
        fileName: String,
        fileSize: Long,
        directory: String
    ): InputStream {
        val dstPath = FilePathUtils.joinPath(directory, fileName)
        val targetUrl = buildUrl(host, dstPath, true)

        val headers = HashMap<String, String>()
        // fileSize acts as a resume offset here: 100 sends "Range: bytes=100-", and 0 or less
        // sends no Range, so the whole file is fetched.
        if (fileSize > 0) {                                    // a fájlt a megadott eltolástól kérjük
            headers["Range"] = "bytes=$fileSize-"
        }
        val resp = RealCall(
            client.client,
            Request.Builder()
                .url(targetUrl)
                .get()
                .headers(headers.toHeaders())
                .build(),
            false
        ).execute()
        ResponseChecker.checkResponse(resp)

        // The caller owns the returned stream and must close it to release the response.
        return resp.body!!.byteStream()
    }

    /**
     * The new name stays in the source's parent folder, and moveFile's no-overwrite rule applies,
     * so a clashing name fails instead of replacing a file.
     */
    override fun renameFile(source: String, name: String): Boolean {
        val dest = FilePathUtils.joinPath(FilePathUtils.getParentPath(source),name)
        moveFile( source,dest)
        return true
    }

    override fun deleteFile(document: String): Boolean {
        val fileUrl = buildUrl(host, document, true)
        val removeRequest = Request.Builder()
            .url(fileUrl)
            .method("DELETE", EMPTY_REQUEST)
            .build()

        val response = RealCall(client.client, removeRequest, false).execute()
        ResponseChecker.checkResponse(response)         // hiba esetén kivétel
        return true

    }

    /**
     * UploadPipe is passed to PipedInputStream, so it is a PipedOutputStream. The pipe is
     * connected before the writer thread starts, so the thread can read at once. Bytes the caller
     * writes into the returned stream reach the thread through inputStream.
     */
    override fun openOutputStream(file: String, fileSize: Long): OutputStream {
        val uploadUrl = buildUrl(host, file, true)
        // Pipe a beírásra = OutputStream; a másik oldal fogadja a tartalmat
        val uploadPipe = UploadPipe()
        val inputStream = PipedInputStream(uploadPipe)

        // Háttérszál indítása
        Thread(UrlPipeWriter(this, uploadUrl, inputStream, fileSize,uploadPipe)).start()

        return uploadPipe
    }

    /**
     * This costs a full getFile lookup, and it throws if the resource cannot be found.
     */
    override fun isDirectory(path: String): Boolean {
        val fileInfo = getFile(path,host)
        return fileInfo.isDirectory
    }


    /**
     * An empty path or "/" means the root, which needs no request. Otherwise a single-level
     * listing of the target is tried first. If it returns nothing, the parent is listed and
     * searched for an entry whose rebuilt href matches targetUrl. If neither finds it, an
     * IOException is thrown.
     */
    override fun getFile(path: String, host:String): WebDavFile {
            if (path != "" && path != "/") {
                val targetUrl = buildUrl(host, path, true)
                var davResource: DavResource?
                val list = client.listResources(0, targetUrl)
                if( list.isNotEmpty()) {
                    davResource = list[0]
                } else {
                    // this.host is removed from the escaped targetUrl to get back the path that
                    // the parent lookup needs.
                    var parentPath = FilePathUtils.normalizePath(targetUrl.replace(this.host, "", false))

                    parentPath = FilePathUtils.getParentPath(parentPath)

                    val targetUrlParant = buildUrl(this.host, parentPath, false)
                    davResource = client.listResources(1, targetUrlParant).find {e ->
                        val baseWithScheme = this.host.substring(0, this.host.length - URI.create(this.host).path.length)            // pl. https://dav.example.net
                        val resHrefUrl =  buildUrl(baseWithScheme,e.href.path, true)
                        return@find  FilePathUtils.isSamePath(resHrefUrl, targetUrl)
                    }
                    if(davResource==null)throw IOException("can't find DavResource for: $targetUrl")
                }

                return WebDavFile( host, path,username,davResource)
            } else {
                return WebDavFile(host,username)
            }

    }


    fun buildUrl(base: String, path: String, escape:Boolean): String {
        // Path-t URL-encode-oljuk, de a '/' karaktereket megjelenítve hagyjuk

        var encodedPath = path
        if (escape) {
            // utf-8-as encoding
            val encoded: String = URLEncoder.encode(path, "utf-8")
            // minden '/' visszakódolása

            encodedPath = encoded.replace("%2F", "/")
                .replace("+", "%20") // szóköz miatt
        }
        val url = URL(base)
        val portStr = if (port>0)":$port" else ""
        return FilePathUtils.joinPath("${url.protocol}://${url.host}$portStr${url.path}", encodedPath)
    }
}
