package com.dallelin.flowercare.entity.community;

/**
 * A comment in the list of the user's own comments: a comment as CommentEntity holds it.
 */
public class MyCommentEntity extends CommentEntity {
}
