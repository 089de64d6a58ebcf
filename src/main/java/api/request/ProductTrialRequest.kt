package api.request

import m4.c_2

class ProductTrialRequest(
    @c_2("id_member") val memberId : Int,
    @c_2("id_product") val id_product : Int
) {
    /**
     * Private setter keeps trial at 0 from outside this class.
     */
    @c_2("trial") var trial : Int = 0
        private set
    @c_2("active") val active : Int = 1
}
