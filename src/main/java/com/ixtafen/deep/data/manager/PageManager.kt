/*
 * Keeps a bounded stack of open pages so that the current and parent page names can be reported,
 * and switches the stage mode when a page listed in the shared stageModeMap opens. Every public
 * method locks on the stack, so calls from different threads see the same stack. type 1 and type 2
 * count as real pages for parent lookups, and type 2 is treated as a popup. pageOpen pushes pages,
 * and pageClose removes a page together with a popup sitting directly above it.
 */
package com.ixtafen.deep.data.manager

import androidx.annotation.Keep
import com.ixtafen.deep.data.DeepEventHelper
import java.util.Stack

class PageManager(listener: Listener) : BaseManager(listener) {

    @Keep
    inner class Page(val name: String, val type: Int)

    companion object {
        /**
         * The map is held in the companion, so every PageManager instance reads the same map.
         * setStageModeMap stores the caller's map object itself.
         */
        private var stageModeMap = mutableMapOf<String, String>()

        @JvmStatic
        fun setStageModeMap(map: MutableMap<String, String>) {
            stageModeMap = map
        }
    }

    private val stack = Stack<Page>()

    private var stackMaxSize = 10

    /**
     * Searches from the top of the stack down to the bottom and returns the first page the
     * predicate accepts, or null when none match.
     */
    private fun findFromTop(predicate: (index: Int, Page) -> Boolean): Page? {
        if (stack.isEmpty()) {
            return null
        }
        for (index in stack.size - 1 downTo 0) {
            val element = stack[index]
            if (predicate(index, element)) {
                return element
            }
        }
        return null
    }

    private fun findFromTop(name: String): Page? {
        if (stack.isEmpty()) {
            return null
        }
        for (index in stack.size - 1 downTo 0) {
            val page = stack[index]
            if (page.name == name) {
                return page
            }
        }
        return null
    }

    fun getPageNow(): String? {
        synchronized(stack) {
            if (stack.isNotEmpty()) {
                return stack.peek().name
            }
            return null
        }
    }

    /**
     * With one page, that page is returned whatever its type. Otherwise the topmost page of type 1
     * or 2 is returned. For example, [A(1), B(0)] gives A, and a stack with no page of type 1 or 2
     * gives null.
     */
    fun getPageParent(): String? {
        synchronized(stack) {
            if (stack.isNotEmpty()) {
                if (stack.size == 1) {
                    return stack.peek().name
                } else if (stack.size == 2) {
                    val page1 = stack.peek()
                    val page2 = stack[stack.size - 2]
                    val page1Valid = page1.type == 1 || page1.type == 2
                    val page2Valid = page2.type == 1 || page2.type == 2
                    if (page1Valid && page2Valid) {
                        return page1.name
                    }
                }
                return findFromTop {_, page ->
                    page.type == 1 || page.type == 2
                }?.name
            }
            return null
        }
    }

    fun getPageStack(): String? {
        synchronized(stack) {
            if (stack.isNotEmpty()) {
                if (stack.size == 1) {
                    return stack.peek().name
                } else if (stack.size == 2) {
                    val page1 = stack.peek()
                    val page2 = stack[stack.size - 2]
                    val page1Valid = page1.type == 1 || page1.type == 2
                    val page2Valid = page2.type == 1 || page2.type == 2
                    if (page1Valid && page2Valid) {
                        return page1.name
                    }
                }
                return findFromTop {_, page ->
                    page.type == 1 || page.type == 2
                }?.name
            }
            return null
        }
    }

    fun pageClose(name: String, type: Int) {
        synchronized(stack) {
            var popup: Page? = null
            var popupIndex = -1
            // popup ends up holding the type 2 page that is nearest above index i, or the page at
            // i itself.
            for (i in stack.size - 1 downTo 0) {
                val page = stack[i]
                if (page.type == 2) {
                    popupIndex = i
                    popup = page
                }
                if (page.name == name && page.type == type) {
                    if (page.type == 1 && popup != null) {
                        // Example: with [A(1), P(2)], closing A type 1 first sees P at index 1,
                        // then matches A at 0, so both are removed. The higher index is removed
                        // first so that index i still points at A.
                        if (popupIndex == i + 1) {
                            stack.removeAt(i + 1)
                        }
                    }
                    // Only the topmost page that matches both name and type is removed; a close
                    // with no match changes nothing.
                    stack.removeAt(i)
                    return
                }
            }

        }
    }

    fun pageOpen(name: String, type: Int) {
        synchronized(stack) {
            val page = Page(name, type)
            val top = if (stack.size > 0) stack.peek() else null
            // Reopening the page that is already on top is ignored, so repeated open calls do not
            // stack duplicates.
            if (top?.name != name) {
                // The bottom page is dropped only when the size is already above stackMaxSize. At
                // 10 pages the push still goes ahead, so the stack can hold up to 11 pages.
                if (stack.size > stackMaxSize) {
                    stack.removeAt(0)
                }
                // 不允许连续打开两个弹窗，新弹窗替换栈顶弹窗
                if (type == 2 && top?.type == 2) {
                    stack.pop()
                }
                stack.push(page)

                // 更新元素模式
                if (stageModeMap.containsKey(name)) {
                    // The stage mode changes only for pages that actually get pushed, because a
                    // duplicate top page skips this block.
                    stageModeMap[name]?.let {
                        DeepEventHelper.getInstance().setStageMode(it)
                    }
                }
            }
        }
    }
}
