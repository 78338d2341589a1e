package jp.jallanor.models.pocket

/**
 * Wrapper class for List<String>
 */
data class ImmutableStringList(var stringList: List<String>)
