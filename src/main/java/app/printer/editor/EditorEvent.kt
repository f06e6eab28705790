package app.printer.editor

/** A one-time event from the editor's view model to its screen. */
abstract class EditorEvent

/** The printer was saved. */
object ConnectSucceeded : EditorEvent()
