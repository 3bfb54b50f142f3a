/*
 * Wraps a cut entity as a no-argument callable that starts the conversion service with it.
 */
package com.selletra.audioeditor.cutter

import app.convert.CutEntity
import com.selletra.audioeditor.convert.ConvertService

internal class CutEntityAction(val cutEntity: CutEntity) : () -> Unit {
    override fun invoke() {
        ConvertService.start(cutEntity)
    }
}
