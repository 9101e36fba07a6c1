/*
 * Stand-in for the speech service app on the phone (a host program outside this project): a recognizer
 * that works only while SpeechUtility reports an engine. It hears no microphone: a run hands it an
 * utterance with utter(text), which reaches the recognizer that is listening. It recognises only the
 * words of the grammar it built under the name the "local_grammar" parameter selects; the words of a
 * grammar are the terminals of its rules ("<rule>:word|word!id(1)|[<other>]word;").
 */
package com.iflytek.speech;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SpeechRecognizer {
    public static final int ERROR_NO_ENGINE = 21001;
    public static final int ERROR_GRAMMAR = 23108;
    public static final int ERROR_NO_MATCH = 20005;

    private static volatile SpeechRecognizer listening;

    private final Context context;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, Set<String>> grammars = new HashMap<String, Set<String>>();
    private RecognizerListener listener;

    public SpeechRecognizer(Context context, InitListener initListener) {
        this.context = context;
        initListener.onInit(engineInstalled() ? 0 : ERROR_NO_ENGINE);
    }

    private boolean engineInstalled() {
        return SpeechUtility.getUtility(context).queryAvailableEngines().length > 0;
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    /**
     * Builds an "abnf" or "bnf" grammar: it needs a "!grammar name;" line and at least one word.
     */
    public void buildGrammar(String grammarType, String content, GrammarListener grammarListener) {
        if (!engineInstalled()) {
            grammarListener.onBuildFinish(null, ERROR_NO_ENGINE);
            return;
        }
        String name = null;
        Set<String> words = new HashSet<String>();
        if ("abnf".equals(grammarType) || "bnf".equals(grammarType)) {
            for (String statement : content.split(";")) {
                statement = statement.trim();
                if (statement.startsWith("!grammar ")) {
                    name = statement.substring(9).trim();
                } else if (statement.startsWith("<") && statement.contains(":")) {
                    String body = statement.substring(statement.indexOf(':') + 1)
                            .replaceAll("!id\\(\\d*\\)", "").replaceAll("<[^>]*>|[\\[\\]()]", "|");
                    for (String word : body.split("\\|")) {
                        if (word.trim().length() > 0) words.add(word.trim());
                    }
                }
            }
        }
        if (name == null || name.isEmpty() || words.isEmpty()) {
            grammarListener.onBuildFinish(null, ERROR_GRAMMAR);
            return;
        }
        grammars.put(name, words);
        grammarListener.onBuildFinish(name, 0);
    }

    /**
     * Returns 0 when listening has begun, else the error code.
     */
    public int startListening(RecognizerListener recognizerListener) {
        if (!engineInstalled()) return ERROR_NO_ENGINE;
        if (!grammars.containsKey(params.get("local_grammar"))) return ERROR_GRAMMAR;
        listener = recognizerListener;
        listening = this;
        return 0;
    }

    public void stopListening(RecognizerListener recognizerListener) {
        if (listening == this) listening = null;
    }

    public void cancel(RecognizerListener recognizerListener) {
        if (listening == this) listening = null;
    }

    /**
     * Hands the listening recognizer an utterance: its listener gets onResult when the text is a word
     * of the grammar in use, else onError(ERROR_NO_MATCH). Returns false when no recognizer listens.
     */
    public static boolean utter(String text) {
        SpeechRecognizer recognizer = listening;
        if (recognizer == null) return false;
        if (recognizer.grammars.get(recognizer.params.get("local_grammar")).contains(text.trim())) {
            recognizer.listener.onResult(new RecognizerResult(text.trim()));
        } else {
            recognizer.listener.onError(ERROR_NO_MATCH);
        }
        return true;
    }
}
