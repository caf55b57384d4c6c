// Stand-in for the options of the file picker that the app calls (a.a.a.a.b.a), which no registry
// here serves.
package a.a.a.a.b

private typealias Options = a

class a private constructor(val multipleSelection: Boolean) {
    class Builder {
        private var multipleSelection = false

        /** Turns multiple selection on or off. */
        fun a(multipleSelection: Boolean): Builder {
            this.multipleSelection = multipleSelection
            return this
        }

        fun a() = Options(multipleSelection)
    }

    companion object {
        fun a() = Builder()
    }
}
