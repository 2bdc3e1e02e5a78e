/*
 * Contract for turning a response string into a typed result.
 */
package cn.cyladex.lija.parse;

public abstract class BaseParser<T> {
    public abstract T parserJson(String responseString);
}
