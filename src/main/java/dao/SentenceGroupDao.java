/*
 * Declares counting sentence groups by name and inserting a group.
 */
package dao;

/**
 * Sentence groups of the table sentencegroup_db.
 */
public interface SentenceGroupDao {
    int countGroups(String groupName);

    long insertGroup(String groupName, String groupColor, long createdTime);
}
