/*
 * Breaks a PostgreSQL function's name and source into normalized parts: a signature, the body
 * without its quoting, the body without backslashes, the language and the return type. The
 * constructor computes every part once through itemize, and the getters then only read the stored
 * values. Each source parser lowercases the text and replaces a keyword match with START_DELIM and
 * a terminator with END_DELIM. It then cuts out what lies between the two.
 */
package com.seltatro.obdadex.script.compare.itemizer;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.obdadex.metaData.PsqlTypeSvr;
import com.seltatro.obdadex.object.Proc;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PsqlProcItemizer {

    private String procNm_;
    private String src_;

    private String comparableNm_;
    private String body_;
    private String bodyRemoveEscapes_;
    private String language_;
    private String returnType_;

    /**
     * Every parser searches the lowercased source, so these uppercase markers cannot already occur
     * in it.
     */
    private static final String START_DELIM = "_S_";
    private static final String END_DELIM = "_E_";

    public PsqlProcItemizer(Proc proc) {
        this(proc.getName(), proc.getSrc());
    }

    public PsqlProcItemizer(com.seltatro.obdadex.element.db.Proc proc) {
        this(proc.getName(), proc.getSource());
    }

    /**
     * Parsing runs here, so a null name or source throws during construction.
     */
    private PsqlProcItemizer(String procNm, String src) {
        procNm_ = procNm;
        src_ = src;

        itemize();
    }

    public String getComparableNm() {
        return comparableNm_;
    }

    public String getBody() {
        return body_;
    }

    public String getLanguage() {
        return language_;
    }

    public String getReturnType() {
        return returnType_;
    }

    public String getBodyRemoveEscapes() {
        return bodyRemoveEscapes_;
    }

    /**
     * parseRemoveEscapes reads body_, so it has to run after parseBody.
     */
    private void itemize() {
        parseComparableNm();
        parseBody();
        parseRemoveEscapes();
        parseLanguage();
        parseReturnType();
    }

    /**
     * Lowercases the name and, when it has brackets, rebuilds it as name(type, type, ...), which
     * drops argument names. Inner brackets in each comma-separated argument become spaces, and the
     * argument is padded with spaces. It is then searched for a known type name as a whole
     * space-bounded word; failing that, for an alias, which is replaced by its mapped type;
     * failing both, the trimmed argument is kept. The first match in list order wins. With the
     * closing bracket at the end and integer among the type names, "Add(a INTEGER, b INTEGER)"
     * becomes "add(integer, integer)".
     */
    private void parseComparableNm() {
        String nm = procNm_;
        nm = nm.toLowerCase();

        int nmPos = 0;
        int openBracketPos = nm.indexOf("(");
        int closingBracketPos =
                StrHelper.getClosingBracketPos(nm, nmPos);

        if(openBracketPos >= 0 && closingBracketPos >= 0) {
            String procNm = nm.substring(0, openBracketPos).trim();
            String args = nm.substring(openBracketPos + 1, closingBracketPos);
            args = args.replaceAll("\\(", " ");
            args = args.replaceAll("\\)", " ");

            PsqlTypeSvr typeSvr = new PsqlTypeSvr();
            List<String> typeNms = typeSvr.getTypeNms();
            List<String> aliases = typeSvr.getAliasesList();
            Map<String, String> aliasMap = typeSvr.getAliasesMap();

            StringBuffer argsSb = new StringBuffer();

            String[] argsArr = args.split(",");

            for(int i=0;i<argsArr.length;i++) {
                String typeStr = argsArr[i].trim();
                String temp = " " + typeStr + " ";
                temp = StrHelper.removeFormatting(temp);

                boolean found = false;
                for(Iterator<String> it=typeNms.iterator();
                    it.hasNext()&&!found; ) {

                    String typeNm = it.next();
                    if(temp.indexOf(" " + typeNm + " ") >= 0) {
                        found = true;

                        if(argsSb.length() > 0) {
                            argsSb.append(", ");
                        }

                        argsSb.append(typeNm);
                    }
                }

                for(Iterator<String> it=aliases.iterator(); it.hasNext()
                        &&!found; ) {

                    String alias = it.next();
                    if(temp.indexOf(" " + alias + " ") >= 0) {
                        found = true;

                        if(argsSb.length() > 0) {
                            argsSb.append(", ");
                        }

                        argsSb.append(aliasMap.get(alias));
                    }
                }

                if(!found) {
                    if(argsSb.length() > 0) {
                        argsSb.append(", ");
                    }

                    argsSb.append(typeStr);
                }
            }

            comparableNm_ = procNm + "(";
            comparableNm_ += argsSb.toString();
            comparableNm_ += ")";
        } else {
            comparableNm_ = nm;
        }
    }

    private void parseBody() {
        String lcSrc = src_;
        lcSrc = lcSrc.toLowerCase();
        // mark the body start after AS and its end before LANGUAGE
        String modSrc = lcSrc.replaceFirst("\\sas\\s", START_DELIM);
        modSrc = modSrc.replaceFirst("\\slanguage\\s", END_DELIM);

        // Each replacement turns a longer match into the 3-character delimiter. Only the
        // 4-character " as " match lies before the body, so modSrc indexes run one lower than the
        // source. startPos lands on the whitespace after AS, and endPos+1 is the source index of
        // the whitespace before LANGUAGE. The substring is taken from the original-case source,
        // and trim removes the edge whitespace.
        int startPos = modSrc.indexOf(START_DELIM) + START_DELIM.length();
        int endPos = modSrc.indexOf(END_DELIM, startPos);

        if(startPos >= 0 && endPos >= 0) {
            body_ = src_;
            body_ = body_.substring(startPos, endPos+1);
            body_ = body_.trim();
            // Dollar-quoted bodies lose two characters at each end for $$, or six for $BODY$ in
            // any case. A single-quoted body loses its outer quotes and has each doubled quote
            // turned back into one, so 'select ''x''' becomes select 'x'.
            String p1 = body_.substring(0, Math.min(2, body_.length()));

            if(p1.equals("$$")) {
                body_ = body_.substring(2, body_.length() - 2);
                body_ = body_.trim();
            }

            p1 = body_.substring(0, Math.min(6, body_.length()));
            if(p1.equalsIgnoreCase("$BODY$")) {
                body_ = body_.substring(6, body_.length() - 6);
                body_ = body_.trim();
            }
            else {
                p1 = body_.substring(0, Math.min(1, body_.length()));
                if(p1.equals("'")) {
                    body_ = body_.substring(1, body_.length() - 1);
                    body_ = body_.trim();
                    body_ = body_.replaceAll("''", "'");
                }
            }

            body_ = body_;
        } else {
            // Falls back to the whole lowercased source, also when LANGUAGE comes only before AS.
            body_ = lcSrc;
        }
    }

    private void parseRemoveEscapes() {
        // The regex matches one backslash, so every backslash is removed: the text a\nb becomes
        // anb.
        bodyRemoveEscapes_ = body_.replaceAll("\\\\", "");
    }

    /**
     * Reads the text after the first whitespace-bounded "language" up to the next semicolon, then
     * removes single quotes and trims. So "language 'plpgsql';" gives plpgsql, in lowercase.
     * Without a semicolon after that point the result is "unknown".
     */
    private void parseLanguage() {
        String lcSrc = src_;
        lcSrc = lcSrc.toLowerCase();
        String modSrc = lcSrc.replaceFirst("\\slanguage\\s", START_DELIM);
        modSrc = modSrc.replaceAll(";", END_DELIM);

        int startPos = modSrc.indexOf(START_DELIM) + START_DELIM.length();
        int endPos = modSrc.indexOf(END_DELIM, startPos);

        if(startPos >= 0 && endPos >= 0) {
            language_ = modSrc.substring(startPos, endPos);
            language_ = language_.replaceAll("'", "");
            language_ = language_.trim();
        } else {
            language_ = "unknown";
        }
    }

    /**
     * Takes the lowercased text between the first whitespace-bounded "returns" and the next
     * whitespace-bounded "as", so "returns setof integer as" gives "setof integer"; with no such
     * "as" after it the result is "unknown".
     */
    private void parseReturnType() {
        String lcSrc = src_;
        lcSrc = lcSrc.toLowerCase();
        String modSrc = lcSrc.replaceFirst("\\sreturns\\s", START_DELIM);
        modSrc = modSrc.replaceAll("\\sas\\s", END_DELIM);

        int startPos = modSrc.indexOf(START_DELIM) + START_DELIM.length();
        int endPos = modSrc.indexOf(END_DELIM, startPos);

        if(startPos >= 0 && endPos >= 0) {
            returnType_ = modSrc.substring(startPos, endPos);
            returnType_ = returnType_.trim();
        } else {
            returnType_ = "unknown";
        }
    }

}
