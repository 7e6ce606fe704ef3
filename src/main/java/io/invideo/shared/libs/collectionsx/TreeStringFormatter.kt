/*
 * Renders lists as tree-drawing text and builds class reference labels such as "Name@hash",
 * optionally followed by "--id".
 */
package io.invideo.shared.libs.collectionsx

fun <T> List<T>.toTreeRefString(childrenPrefix: String, itemString: T.(prefix: String, childrenPrefix: String) -> String): String {
    // The last item gets "└── " and a blank child indent, others get "├── " and "│   ", so two
    // items under "" start "├── " then "└── ".
    return withIndex().joinToString("") { (i, item) -> if (i == lastIndex) item.itemString("${childrenPrefix}└── ", "$childrenPrefix    ") else item.itemString("${childrenPrefix}├── ", "$childrenPrefix│   ") }
}

fun Any.classRefString(enableHashcode: Boolean = true, id: String? = null): String? {
    // With hashing enabled this reads the classRefString property, not this function.
    val classRefString = if (enableHashcode) classRefString else getClassSimpleName()
    return if (id != null) "$classRefString--${id}" else classRefString
}

fun Any.getClassSimpleName(): String? {
    return this::class.simpleName
}

val Any.classRefString: String
    get() = "${getClassSimpleName()}@${this.getHashCode()}"

fun Any.getHashCode(): Int {
    return this.hashCode()
}
