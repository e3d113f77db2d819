/*
 * Lists the two media kinds and the wildcard MIME type stored for each.
 */
package mediastore.main

enum class MediaType(val mimeType: String){//要保存的媒体文件的MIME类型
    MIME_TYPE_IMAGE("image/*"),
    MIME_TYPE_VIDEO("video/*")
}
