/*
 * The empty default body lets an implementer leave the method out, in which case a pick has no
 * effect.
 */
package com.nornenix.adapter

/** The report screen that the operator picker tells which operator was picked. */
interface OperatorSelectListener {
    fun onServiceSelected(serviceCode: String, serviceName: String) {}
}
