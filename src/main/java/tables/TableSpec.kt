package tables

/** A table as the schema expects it or as the database reports it; equal when they match. */
data class TableSpec(
    val name: String,
    val columns: Map<String, ColumnSpec>,
    val foreignKeys: Set<Any>,
    val indices: Set<IndexSpec>,
)

data class ColumnSpec(
    val name: String,
    val type: String,
    val notNull: Boolean,
    val primaryKeyPosition: Int,
    val defaultValue: String?,
    val createdFrom: Int,
)

data class IndexSpec(
    val name: String,
    val unique: Boolean,
    val columns: List<String>,
    val orders: List<String>,
)
