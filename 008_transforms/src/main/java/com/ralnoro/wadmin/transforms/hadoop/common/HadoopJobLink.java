/*
 * Mutable holder for a Hadoop job's id, URL and name, filled either through the three-argument
 * constructor or through the setters. The no-argument constructor leaves all three fields null
 * until they are set.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

public class HadoopJobLink
{
   private String _jobId;
   private String _jobURL;
   private String _jobName;

   public HadoopJobLink()
   {
   }

   public HadoopJobLink(String jobId, String jobURL, String jobName)
   {
      this._jobId = jobId;
      this._jobURL = jobURL;
      this._jobName = jobName;
   }

   public String getJobId()
   {
      return this._jobId;
   }

   public void setJobId(String jobId)
   {
      this._jobId = jobId;
   }

   public String getJobName()
   {
      return this._jobName;
   }

   public void setJobName(String jobName)
   {
      this._jobName = jobName;
   }

   public String getJobURL()
   {
      return this._jobURL;
   }

   public void setJobURL(String jobURL)
   {
      this._jobURL = jobURL;
   }
}
