/*
 * Stand-in back end (see BackendServer): onboarding plans of trainees and their mentors.
 *   GET    onboarding/updates?userId=&lastUpdatedAt=&planId=  plan, blocks and tasks changed since the date
 *   GET    onboarding/tasks/{taskId}/state?blockId=            the signed-in user's state of a task
 *   PUT    onboarding/tasks/{taskId}/state {blockId,userId,completed}  completes / reopens a task
 *   POST   onboarding/trainees/{userId}                        the signed-in user becomes the user's mentor
 *   DELETE onboarding/trainees/{userId}                        ends that mentorship
 * Data: data/onboarding.json — "profiles" (fields merged into the userProfiles collection, or new
 * profiles: onboarding users, mentors) and "plans" (users, blocks, tasks).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OnboardingHandler extends BackendHandler {
    private static final String PROFILES = "userProfiles";

    private final JsonArray plans;
    /**
     * Per user: "taskId@blockId" to the user's state of the task ({completed, earnedRatingPointsCount}).
     */
    private final Map<Integer, Map<String, JsonObject>> states = new HashMap<>();
    /**
     * Per user: block id or "taskId@blockId" to when the user's state in it last changed.
     */
    private final Map<Integer, Map<String, String>> changedAt = new HashMap<>();

    public OnboardingHandler(Backend backend) {
        super(backend);
        JsonElement data = backend.readData("onboarding.json");
        JsonObject root = data == null ? new JsonObject() : data.getAsJsonObject();
        plans = root.has("plans") ? root.getAsJsonArray("plans") : new JsonArray();
        if (root.has("profiles")) {
            Backend.Collection profiles = backend.collection(PROFILES);
            for (JsonElement element : root.getAsJsonArray("profiles")) {
                JsonObject profile = element.getAsJsonObject();
                String id = profile.get("id").getAsString();
                if (profiles.items.containsKey(id)) {
                    profiles.update(id, profile);
                } else {
                    profiles.create(profile);
                }
            }
        }
    }

    @Override
    public String getPrefix() {
        return "onboarding";
    }

    @Override
    protected synchronized void handle(Request request) throws IOException {
        int me = request.userId();
        String first = request.path.isEmpty() ? "" : request.path.get(0);
        if (request.method.equals("GET") && first.equals("updates") && request.path.size() == 1) {
            String userId = request.parameter("userId");
            JsonObject answer = updates(userId == null ? me : Integer.parseInt(userId), request.parameter("lastUpdatedAt"));
            request.send(answer.has("code") ? 400 : 200, answer);
        } else if (first.equals("tasks") && request.path.size() == 3 && request.path.get(2).equals("state")) {
            String taskId = request.path.get(1);
            if (request.method.equals("GET")) {
                request.send(200, state(me, taskId, request.parameter("blockId")));
            } else if (request.method.equals("PUT")) {
                JsonObject body = request.bodyJson().getAsJsonObject();
                int userId = body.get("userId").getAsInt();
                if (userId != me && !isMentorOf(me, userId)) {
                    throw new HttpError(403, "Neither the performer nor the mentor");
                }
                request.send(200, complete(userId, taskId, body.get("blockId").getAsString(), body.get("completed").getAsBoolean()));
            } else {
                throw new HttpError(404, "Not found");
            }
        } else if (first.equals("trainees") && request.path.size() == 2) {
            JsonObject mentor = profileOf(me);
            JsonObject trainee = profileOf(Integer.parseInt(request.path.get(1)));
            if (mentor == null || trainee == null) {
                throw new HttpError(404, "No such profile");
            }
            String mentorId = mentor.get("id").getAsString();
            String traineeId = trainee.get("id").getAsString();
            JsonArray related = mentor.has("relatedUserProfileIds") && mentor.get("relatedUserProfileIds").isJsonArray()
                    ? mentor.getAsJsonArray("relatedUserProfileIds") : new JsonArray();
            JsonObject traineeChange = new JsonObject();
            if (request.method.equals("POST")) {
                if (trainee.has("mentorId") && !trainee.get("mentorId").isJsonNull()) {
                    throw new HttpError(409, "The user has a mentor");
                }
                related.add(traineeId);
                traineeChange.addProperty("mentorId", mentorId);
            } else if (request.method.equals("DELETE")) {
                if (!trainee.has("mentorId") || !trainee.get("mentorId").getAsString().equals(mentorId)) {
                    throw new HttpError(404, "Not a trainee of the user");
                }
                related.remove(new com.google.gson.JsonPrimitive(traineeId));
                traineeChange.add("mentorId", com.google.gson.JsonNull.INSTANCE);
            } else {
                throw new HttpError(404, "Not found");
            }
            JsonObject mentorChange = new JsonObject();
            mentorChange.add("relatedUserProfileIds", related);
            backend.collection(PROFILES).update(mentorId, mentorChange);
            backend.collection(PROFILES).update(traineeId, traineeChange);
            request.send(200, new JsonObject());
        } else {
            throw new HttpError(404, "Not found");
        }
    }

    /**
     * The user's plan with the blocks and tasks changed after {@code since} (all when null). Each
     * block carries its tasks with the user's state, so its completion can be shown; the tasks
     * list carries the changed tasks themselves. Without exactly one plan: {"code": error code}.
     */
    private JsonObject updates(int userId, String since) {
        JsonObject plan = null;
        for (JsonElement element : plans) {
            for (JsonElement user : element.getAsJsonObject().getAsJsonArray("userIds")) {
                if (user.getAsInt() == userId) {
                    if (plan != null) {
                        return planError("onboarding.UserHaveMoreThenOnePlan");
                    }
                    plan = element.getAsJsonObject();
                }
            }
        }
        if (plan == null) {
            return planError("onboarding.UserDontHavePlans");
        }
        Map<String, String> changes = changedAt.getOrDefault(userId, new HashMap<>());
        JsonArray blocks = new JsonArray();
        JsonArray tasks = new JsonArray();
        for (JsonElement blockElement : plan.getAsJsonArray("blocks")) {
            JsonObject block = blockElement.getAsJsonObject().deepCopy();
            String blockId = block.get("id").getAsString();
            boolean completed = true;
            JsonArray blockTasks = new JsonArray();
            for (JsonElement taskElement : block.getAsJsonArray("tasks")) {
                JsonObject task = taskElement.getAsJsonObject().deepCopy();
                String key = task.get("id").getAsString() + "@" + blockId;
                JsonObject state = state(userId, task.get("id").getAsString(), blockId);
                for (Map.Entry<String, JsonElement> entry : state.entrySet()) {
                    task.add(entry.getKey(), entry.getValue());
                }
                boolean required = !task.has("isRequired") || task.get("isRequired").getAsBoolean();
                completed &= !required || state.get("completed").getAsBoolean();
                blockTasks.add(task);
                if (isAfter(later(task, changes.get(key)), since)) {
                    tasks.add(task);
                }
            }
            block.add("tasks", blockTasks);
            block.addProperty("completed", completed);
            block.addProperty("updatedAt", later(block, changes.get(blockId)));
            if (isAfter(block.get("updatedAt").getAsString(), since)) {
                blocks.add(block);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("planId", plan.get("id").getAsString());
        answer.add("title", plan.get("title"));
        answer.add("description", plan.get("description"));
        answer.add("blocks", blocks);
        answer.add("tasks", tasks);
        answer.addProperty("updatedAt", backend.stamp());
        return answer;
    }

    private JsonObject state(int userId, String taskId, String blockId) {
        JsonObject state = states.getOrDefault(userId, new HashMap<>()).get(taskId + "@" + blockId);
        if (state == null) {
            state = new JsonObject();
            state.addProperty("completed", false);
            state.addProperty("earnedRatingPointsCount", 0);
        }
        return state;
    }

    /**
     * Sets the user's state of a task; a completed task earns its points.
     */
    private JsonObject complete(int userId, String taskId, String blockId, boolean completed) {
        JsonObject task = task(taskId, blockId);
        JsonObject state = new JsonObject();
        state.addProperty("completed", completed);
        state.addProperty("earnedRatingPointsCount",
                completed && task.has("maxRatingPointsCount") ? task.get("maxRatingPointsCount").getAsInt() : 0);
        states.computeIfAbsent(userId, id -> new HashMap<>()).put(taskId + "@" + blockId, state);
        String now = backend.stamp();
        Map<String, String> changes = changedAt.computeIfAbsent(userId, id -> new HashMap<>());
        changes.put(taskId + "@" + blockId, now);
        changes.put(blockId, now);
        return state;
    }

    private JsonObject task(String taskId, String blockId) {
        for (JsonElement plan : plans) {
            for (JsonElement block : plan.getAsJsonObject().getAsJsonArray("blocks")) {
                if (block.getAsJsonObject().get("id").getAsString().equals(blockId)) {
                    for (JsonElement task : block.getAsJsonObject().getAsJsonArray("tasks")) {
                        if (task.getAsJsonObject().get("id").getAsString().equals(taskId)) {
                            return task.getAsJsonObject();
                        }
                    }
                }
            }
        }
        throw new HttpError(404, "No such task");
    }

    private boolean isMentorOf(int mentorUserId, int userId) {
        JsonObject mentor = profileOf(mentorUserId);
        JsonObject trainee = profileOf(userId);
        return mentor != null && trainee != null && trainee.has("mentorId") && !trainee.get("mentorId").isJsonNull()
                && trainee.get("mentorId").getAsString().equals(mentor.get("id").getAsString());
    }

    private JsonObject profileOf(int userId) {
        Backend.Collection profiles = backend.collection(PROFILES);
        synchronized (profiles) {
            for (JsonObject profile : profiles.items.values()) {
                if (profile.has("userId") && profile.get("userId").getAsInt() == userId) {
                    return profile;
                }
            }
        }
        return null;
    }

    private static String later(JsonObject item, String changed) {
        String updatedAt = item.get("updatedAt").getAsString();
        return changed != null && Query.date(changed).isAfter(Query.date(updatedAt)) ? changed : updatedAt;
    }

    private static boolean isAfter(String date, String since) {
        return since == null || Query.date(date).isAfter(Query.date(since));
    }

    private static JsonObject planError(String code) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        return error;
    }
}
