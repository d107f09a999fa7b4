/*
 * Constant names are the stored and matched language codes, so renaming one orphans saved choices.
 */
package model;

/**
 * The app's languages, in the order the language screen lists them.
 */
public enum LanguageDirection {
    ar, en, fa, hi, pt, ru, tk, zh
}
