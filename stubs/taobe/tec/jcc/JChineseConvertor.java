// Stand-in for JChineseConvertor (taobe.tec.jcc): simplified/traditional Chinese conversion, handed on to ICU4J.
package taobe.tec.jcc;

import com.ibm.icu.text.Transliterator;

import java.io.IOException;

public class JChineseConvertor {
    private static JChineseConvertor instance;
    private final Transliterator toTraditional = Transliterator.getInstance("Simplified-Traditional");
    private final Transliterator toSimplified = Transliterator.getInstance("Traditional-Simplified");

    private JChineseConvertor() {
    }

    /** Declares IOException as the library does (it loads its tables from files). */
    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) instance = new JChineseConvertor();
        return instance;
    }

    public String s2t(String s) {
        return toTraditional.transliterate(s);
    }

    public String t2s(String s) {
        return toSimplified.transliterate(s);
    }

    /** A character with no one-character traditional form comes back unchanged. */
    public char s2t(char c) {
        String t = s2t(String.valueOf(c));
        return t.length() == 1 ? t.charAt(0) : c;
    }
}
