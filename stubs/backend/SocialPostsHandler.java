/*
 * Stand-in back end (see BackendServer, PostsHandler): the posts of the social feed collection.
 */
package backend;

public class SocialPostsHandler extends PostsHandler {
    public SocialPostsHandler(Backend backend) {
        super(backend, "socialFeed");
    }
}
