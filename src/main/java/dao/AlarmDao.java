/*
 * Counts stored sentences, and inserts one with its group and creation time.
 */
package dao;

/**
 * Sentences of the table sentence_db3, spoken at alarm and on-time reminders.
 */
public interface AlarmDao {
    int countSentences();

    long insertSentence(String text, String group, long createdTime);
}
