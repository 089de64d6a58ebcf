/*
 * Holds product, member and relationship ids for a new invoice, plus a nullable promo code.
 */
package app.invoice

data class CreateInvoiceRequest(
        val id_product: Int,
        val id_member: Int,
        val id_relationship: Int,
        val promoCode: String?,
)
