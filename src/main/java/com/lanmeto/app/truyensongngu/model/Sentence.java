/*
 * Holds one sentence's text and builds a list of Clause objects from matches of the [:,;] pattern.
 * The list is computed on the first getClause call and cached by the Lazy.
 */
package com.lanmeto.app.truyensongngu.model;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class Sentence {
    public static final String mySplitRegex = "[:,;]";
    private final Lazy clauseLazy;
    private final String text;

    public Sentence(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.clauseLazy = LazyKt.lazy(new ClausesFactory());
    }

    public final ArrayList<Clause> getClause() {
        return (ArrayList) this.clauseLazy.getValue();
    }

    public final String getText() {
        return this.text;
    }

    private final class ClausesFactory extends Lambda<ArrayList<Clause>> implements Function0<ArrayList<Clause>> {
        ClausesFactory() {
            super(0);
        }

        public final ArrayList<Clause> invoke() {
            ArrayList<Clause> clauses = new ArrayList<>();
            // The pattern is compiled on each build, and a build runs once per instance. Each
            // match becomes one Clause holding the matched text, and a sentence with no colon,
            // comma or semicolon yields an empty list.
            Matcher matcher = Pattern.compile(mySplitRegex).matcher(getText());
            while (matcher.find()) {
                String group = matcher.group();
                Intrinsics.checkNotNullExpressionValue(group, "reMatcher.group()");
                clauses.add(new Clause(group));
            }
            return clauses;
        }
    }
}
