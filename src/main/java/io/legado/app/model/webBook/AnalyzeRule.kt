package io.legado.app.model.webBook

import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode
import java.net.URL

/** Applies the rules described in [io.allarix.biko.data.entities.rule.SearchRule] to a page. */
internal object AnalyzeRule {

    /** The elements a list rule (a plain CSS selector) finds; none for a blank rule. */
    fun elements(root: Element, rule: String?): List<Element> =
        if (rule.isNullOrBlank()) emptyList() else root.select(rule.trim())

    /** Every non-blank value the rule gives, in page order. */
    fun strings(root: Element, rule: String?): List<String> {
        if (rule.isNullOrBlank()) return emptyList()
        val parts = rule.split("@")
        val selectors = if (parts.size == 1) parts else parts.dropLast(1)
        val extractor = if (parts.size == 1) "text" else parts.last().trim()
        var found: List<Element> = listOf(root)
        for (selector in selectors) {
            if (selector.isBlank()) continue
            found = found.flatMap { it.select(selector.trim()) }.distinct()
        }
        return found.mapNotNull { extract(it, extractor)?.trim() }.filter { it.isNotEmpty() }
    }

    fun string(root: Element, rule: String?): String? = strings(root, rule).firstOrNull()

    /** The rule's first value as an absolute url, resolved against [baseUrl]. */
    fun url(root: Element, rule: String?, baseUrl: String): String? =
        string(root, rule)?.let { absoluteUrl(baseUrl, it) }

    fun absoluteUrl(baseUrl: String, url: String): String = URL(URL(baseUrl), url).toString()

    private fun extract(element: Element, extractor: String): String? = when (extractor) {
        "text" -> element.text()
        "ownText" -> element.ownText()
        "html" -> element.html()
        "textNodes" -> element.childNodes().filterIsInstance<TextNode>()
            .map { it.text().trim() }.filter { it.isNotEmpty() }.joinToString("\n")
        else -> if (element.hasAttr(extractor)) element.attr(extractor) else null
    }
}
